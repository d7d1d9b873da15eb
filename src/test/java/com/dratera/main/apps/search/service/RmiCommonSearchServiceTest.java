/*
 * Tests the service end to end over RMI. Each test exports a fresh implementation on a temporary
 * folder and a free port, then calls it through a Spring RMI proxy, so arguments and results go
 * through serialization. The tests cover paging by type, update merging, replacement by add,
 * delete, totalDoc and deleteAll on one idx.
 */
package com.dratera.main.apps.search.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.dratera.main.apps.search.SearchServer;
import com.dratera.main.apps.search.service.impl.RmiCommonSearchServiceImpl;
import com.dratera.main.apps.search.wrap.PaginationWrap;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;
import org.springframework.remoting.rmi.RmiServiceExporter;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Map;

/**
 * 像SearchServer一样导出服务，通过RmiProxyFactoryBean代理调用
 */
public class RmiCommonSearchServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private RmiServiceExporter exporter;

	private RmiCommonSearchService service;

	@Before
	public void start() throws Exception {
		int port;
		// Port 0 makes the OS pick a free port; the socket is closed before the registry binds
		// that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		exporter = SearchServer.export(new RmiCommonSearchServiceImpl(folder.getRoot().toPath()), port);
		RmiProxyFactoryBean proxy = new RmiProxyFactoryBean();
		proxy.setServiceUrl("rmi://localhost:" + port + "/" + SearchServer.SERVICE_NAME);
		proxy.setServiceInterface(RmiCommonSearchService.class);
		// This looks up the stub in the registry, so export must already have run.
		proxy.afterPropertiesSet();
		service = (RmiCommonSearchService) proxy.getObject();
	}

	@After
	public void stop() throws Exception {
		// Unexports the service so the next test can bind its own.
		exporter.destroy();
	}

	@Test
	public void addThenSearchPagesOfAType() {
		service.add("demo", "user", "{\"id\":1,\"name\":\"a\"}");
		service.add("demo", "user", "{\"id\":2,\"name\":\"b\"}");
		service.add("demo", "user", "{\"name\":\"c\"}");
		service.add("demo", "order", "{\"id\":9}");
		PaginationWrap<String> first = service.search("demo", "user", 0, 2);
		PaginationWrap<String> second = service.search("demo", "user", 2, 2);
		assertEquals(Long.valueOf(3), first.getTotalCount());
		// Three user documents in pages of 2 make two pages; the order document is not counted.
		assertEquals(2, first.getTotalPage());
		assertEquals(Arrays.asList("1", "2"), first.getItems());
		assertEquals(1, second.getItems().size());
		assertEquals(Map.of("id", second.getItems().get(0), "name", "c"), service.searchDoc("demo", "user", 2, 2).getItems().get(0));
		// An unknown type yields a zero count rather than an exception.
		assertEquals(Long.valueOf(0), service.search("demo", "none", 0, 2).getTotalCount());
	}

	@Test
	public void updateMergesFieldsAndAddReplaces() {
		service.add("demo", "user", "{\"id\":1,\"name\":\"a\",\"age\":3}");
		service.update("demo", "user", "{\"id\":1,\"age\":4}");
		// No document with id 5 exists, so update stores it as given.
		service.update("demo", "user", "{\"id\":5}");
		assertEquals(Arrays.asList(Map.of("id", 1, "name", "a", "age", 4), Map.of("id", 5)), service.searchDoc("demo", "user", 0, 5).getItems());
		service.add("demo", "user", "{\"id\":1}");
		// add replaces the whole document, dropping name and age, and moves id 1 after id 5 in
		// index order.
		assertEquals(Arrays.asList(Map.of("id", 5), Map.of("id", 1)), service.searchDoc("demo", "user", 0, 5).getItems());
	}

	@Test
	public void deleteRemovesOneDocument() throws IOException {
		service.add("demo", "user", "{\"id\":1}");
		service.add("demo", "user", "{\"id\":2}");
		service.delete("demo", "1");
		assertEquals(Arrays.asList("2"), service.search("demo", "user", 0, 5).getItems());
		assertEquals(1, service.totalDoc("demo"));
	}

	@Test
	public void totalDocCountsCommittedDocumentsAndFailsOnUnknownIdx() throws IOException {
		service.add("demo", "user", "{\"id\":1}");
		service.add("demo", "order", "{\"id\":2}");
		assertEquals(2, service.totalDoc("demo"));
		// A new instance with no cached writers reads the same committed index from disk.
		assertEquals(2, new RmiCommonSearchServiceImpl(folder.getRoot().toPath()).totalDoc("demo"));
		// No index was ever written for this name, so the declared IOException reaches the caller
		// through the proxy.
		assertThrows(IOException.class, () -> service.totalDoc("nothing"));
	}

	@Test
	public void deleteAllEmptiesOnlyThatIdx() throws IOException {
		service.add("demo", "user", "{\"id\":1}");
		service.add("demo", "order", "{\"id\":2}");
		service.add("other", "user", "{\"id\":1}");
		service.deleteAll("demo");
		assertEquals(0, service.totalDoc("demo"));
		assertEquals(1, service.totalDoc("other"));
	}
}
