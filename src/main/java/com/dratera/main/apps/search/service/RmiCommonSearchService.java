package com.dratera.main.apps.search.service;

import com.dratera.main.apps.search.wrap.PaginationWrap;

import java.io.IOException;

/**
 * Index operations addressed by index name `idx` and, for most calls, a document type.
 */
public interface RmiCommonSearchService {
	
	/**
	 * 添加到索引中
	 * 
	 * @param idx
	 * @param type
	 * @param json
	 */
	public void add(String idx, String type, String json);

	/**
	 * 更新文档
	 * 
	 * @param idx
	 * @param type
	 * @param json
	 */
	public void update(String idx, String type, String json);

	/**
	 * 删除文档
	 * 
	 * @param idx
	 * @param docId
	 */
	public void delete(String idx, String docId);

	/**
	 * 简单的搜索
	 * 
	 * @param idx
	 * @param type
	 * @param from
	 * @param size
	 * @return docId的列表
	 */
	public PaginationWrap<String> search(String idx, String type, int from, int size);
	
	/**
	 * Returns a raw PaginationWrap; unlike search, the item type is not declared.
	 */
	public PaginationWrap searchDoc(String idx, String type, int from, int size);
	
	/**
	 * Only this method declares IOException, so callers must handle it.
	 */
	public long totalDoc(String idx) throws IOException;
	
	/**
	 * 删除idx下所有的文档数据
	 * 
	 * @param idx
	 */
	public void deleteAll(String idx);
}
