/*
 * Holds one page of query results along with paging figures derived from a total count, a page
 * size and a current page. Setting the total or the limit recomputes totalPage and the from/to
 * item bounds. Setting the current page, or using the two-argument constructor, does not recompute
 * them, so the current page and limit should be set before the total.
 */
package com.dratera.main.apps.search.wrap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaginationWrap<T> implements Serializable {
	private static final long serialVersionUID = 2015294763687478951L;
	/** 分页查询 总记录数 */
	private long totalCount = 0;
	/** 分页查询 当前页码 */
	private int currentPage = 1;
	/** 分页查询 每页限定条数大小 */
	private Integer limit = 10;
	private int totalPage = 0;
	private Long nextCursor;
	private Long preCursor;
	/** 当前页码对应的查询list */
	private List<T> items = new ArrayList<T>();
	/** 扩展的返回对象 */
	private Object extend;
	/**
	 * from is the zero-based first item of the current page and to is the exclusive end, capped at
	 * totalCount. Values given to setFrom and setTo are overwritten by the next recompute.
	 */
	long from = 0;
	long to = 0;

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public Long getNextCursor() {
		return nextCursor;
	}

	public void setNextCursor(Long nextCursor) {
		this.nextCursor = nextCursor;
	}

	public Long getPreCursor() {
		return preCursor;
	}

	public void setPreCursor(Long preCursor) {
		this.preCursor = preCursor;
	}

	public PaginationWrap(Integer limit, Integer currentPage) {
		this.limit = limit;
		this.currentPage = currentPage;
	}

	public PaginationWrap() {
		super();
	}

	public Long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		if (totalCount <= 0) {
			totalCount = 0;
		}
		this.totalCount = totalCount;
		this.countTotalPage();
	}

	private void countTotalPage() {
		if (this.totalCount <= 0) {
			this.totalCount = 0;
		}

		// A null limit throws NullPointerException on unboxing here. A non-positive limit is
		// replaced by 10 in the field itself.
		if (this.limit <= 0) {
			this.limit = 10;
		}

		// The cast applies to totalCount alone, so totals beyond int range are truncated. For 25
		// items and limit 10: remainder=5, fullPages=2, totalPage=3.
		int remainder = (int) this.totalCount % this.limit;
		int fullPages = (int) this.totalCount / this.limit;
		this.totalPage = remainder == 0 ? fullPages : fullPages + 1;
		// Page 3 with limit 10 and a total of 25 gives from 20 and to 30, which is then capped to
		// 25.
		this.from = (this.currentPage - 1) * this.limit;
		if (this.from < 0) {
			this.from = 0;
		}
		this.to = this.from + this.limit;
		if (this.to > this.totalCount) {
			this.to = this.totalCount;
		}
	}

	public Integer getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(Integer currentPage) {
		// A null argument throws NullPointerException on unboxing.
		if (currentPage < 1) {
			currentPage = 1;
		}
		this.currentPage = currentPage;
	}

	public long getFrom() {
		return this.from;
	}

	public void setFrom(long from) {
		this.from = from;
	}

	public long getTo() {
		return to;
	}

	public void setTo(long to) {
		this.to = to;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer pageSize) {
		this.limit = pageSize;
		this.countTotalPage();
	}

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	public void setExtend(Object extend) {
		this.extend = extend;
	}

	public Object getExtend() {
		return extend;
	}
}
