/*
 * Starts the search service from the command line and publishes it over RMI through Spring's
 * RmiServiceExporter. main builds the Lucene-backed implementation on the data directory and hands
 * it to export, which the tests also call, to bind it under SERVICE_NAME on the chosen port.
 */
package com.dratera.main.apps.search;

import com.dratera.main.apps.search.service.RmiCommonSearchService;
import com.dratera.main.apps.search.service.impl.RmiCommonSearchServiceImpl;
import org.springframework.remoting.rmi.RmiServiceExporter;

import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;

/**
 * 启动搜索服务：参数为数据目录（默认data）和RMI注册端口（默认1099）
 */
public class SearchServer {

	public static final String SERVICE_NAME = "RmiCommonSearchService";

	public static void main(String[] args) throws Exception {
		String dataDir = args.length > 0 ? args[0] : "data";
		// A non-numeric second argument makes parseInt throw NumberFormatException.
		int port = args.length > 1 ? Integer.parseInt(args[1]) : Registry.REGISTRY_PORT;
		export(new RmiCommonSearchServiceImpl(Paths.get(dataDir)), port);
		System.out.println("rmi://localhost:" + port + "/" + SERVICE_NAME);
		// A thread joining itself waits forever, so main never returns and the JVM stays up to
		// serve RMI calls.
		Thread.currentThread().join();
	}

	/**
	 * 以RmiCommonSearchService接口导出服务，端口上没有注册表时创建一个
	 */
	public static RmiServiceExporter export(RmiCommonSearchService service, int port) throws RemoteException {
		RmiServiceExporter exporter = new RmiServiceExporter();
		exporter.setServiceName(SERVICE_NAME);
		exporter.setService(service);
		exporter.setServiceInterface(RmiCommonSearchService.class);
		exporter.setRegistryPort(port);
		// The setters only configure the exporter; this call performs the export and the registry
		// binding.
		exporter.afterPropertiesSet();
		return exporter;
	}
}
