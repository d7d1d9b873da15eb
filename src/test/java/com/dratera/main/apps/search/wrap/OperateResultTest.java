/*
 * Checks OperateResult's message constants and lookup. SUCCESS has the expected description,
 * OP_SUC_LOAD_FAIL has the key "13" and is the constant getMessageFromKey(13) returns. A result
 * built from SUCCESS reports success, and one built from OP_SUC_LOAD_FAIL reports failure.
 */
package com.dratera.main.apps.search.wrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OperateResultTest {

	@Test
	public void messagesResolveByKeyAndResultsReportStatus() {
		assertEquals("操作成功", OperateResult.Messages.SUCCESS.getDesc());
		assertEquals("13", OperateResult.Messages.OP_SUC_LOAD_FAIL.getKey());
		assertSame(OperateResult.Messages.OP_SUC_LOAD_FAIL, OperateResult.getMessageFromKey(13));
		assertTrue(new OperateResult<Object>(OperateResult.Messages.SUCCESS).isSuccess());
		assertTrue(new OperateResult<Object>(OperateResult.Messages.OP_SUC_LOAD_FAIL).isFail());
	}
}
