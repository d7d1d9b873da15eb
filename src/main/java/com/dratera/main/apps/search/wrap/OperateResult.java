/*
 * Wraps an operation's outcome as a Messages constant, an optional payload and optional custom
 * text, and decides success from that constant's numeric type. Each Messages constant pairs a type
 * code with a description. Its ordinal, as a string, is its key in CUSTOM_MAP, which
 * getMessageFromKey reads to turn an integer code back into a constant. Only a constant whose type
 * equals TYPE_SUCCESS counts as success.
 */
package com.dratera.main.apps.search.wrap;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OperateResult<T> implements Serializable {

	private static final long serialVersionUID = -7695366190516866835L;

	public static enum Messages {
		/**
		 * 请保持系统Message的连续增加，这样使用value()时候不会错乱。
		 */
		SUCCESS(TYPE_SUCCESS					, "操作成功"),
		FAILURE(TYPE_ERROR					, "操作失败"),
		UNDEFINE(TYPE_ERROR					, "未定义的错误代码"),
		INPUT_NOT_EMPTY(TYPE_ERROR			   	, "输入不能为空"),
		ARG_ERROR(TYPE_ERROR							,"参数错误"),
		ARG_FORMAT_ERROR(TYPE_ERROR						,"参数格式错误"),
		UNKNOW_ERROR(TYPE_ERROR							,"未知错误，请重试"),
		MOBILE_REPEAT(TYPE_ERROR							,"手机号已注册"),
		USER_STATUS_ABNORMAL(TYPE_ERROR			,"该用户状态异常"),
		DUPLICATE_USER_PROFILE(TYPE_ERROR		,"用户资料已存在"),
		USER_NOT_EXIST_MAKEUP_PROFILE_FAIL(TYPE_ERROR			,"用户未创建,健全用户资料失败"),
		REDUPLICATE_NAME(TYPE_ERROR					,"名称重复"),
		NO_PERMISSION_OP(TYPE_ERROR					,"没有权限操作"),
		OP_SUC_LOAD_FAIL(TYPE_WARN						,"操作成功但加载失败"),
		FILE_OR_NAME_EMPTY(TYPE_ERROR					,"文件或文件名不能为空"),
		FILENAME_EMPTY(TYPE_ERROR						,"文件名不能为空"),
		FILE_OVERSIZE(TYPE_ERROR								,"文件过大"),
		FILE_TYPE_INVALID(TYPE_ERROR							,"文件类型不正确"),
		URL_INVALIDE(TYPE_ERROR							,"URL不合法"),
		STORGE_FAIL(TYPE_ERROR										,"存储失败"),
		VIP_CAN_NOT_UPDATE_NAME(TYPE_ERROR			,"vip用户不能修改名称"),
		NOT_VIP_CAN_NOT_TOP_FOLLOW(TYPE_ERROR			,"非明星不能载入"),
		LOAD_USER_PROFILE_FAIL(TYPE_ERROR				,"获取用户资料失败"),
		REORDER_SLIDE_FAIL(TYPE_ERROR									,"更新slide顺序失败")
		;
		private String desc;
		private int type;
		/**
		 * type is one of the TYPE_ codes declared below, and only SUCCESS uses TYPE_SUCCESS. So
		 * OP_SUC_LOAD_FAIL, typed TYPE_WARN, still makes isSuccess return false.
		 */
		Messages(int type,String desc){
			this.type=type;
			this.desc=desc;
		}
		
		public String getKey(){
			return String.valueOf(this.ordinal());
		}
		
		public String getDesc(){
			return this.desc;
		}
		
		public int getType() {
			return type;
		}

		/**
		 * Enum constants are shared across the JVM, so this changes the type, and with it
		 * isSuccess, for every result holding this constant.
		 */
		public void setType(int type) {
			this.type = type;
		}

		@Override
		public String toString() {
			// SUCCESS renders as 200_SUCCESS_操作成功.
			return new StringBuilder(String.valueOf(type)).append("_").append(name()).append("_").append(desc)
					.toString();
		}
	}

	public static final int TYPE_WARN = 100;

	/** 言语表述和业务状态都是成功标识 */
	public static final int TYPE_SUCCESS = 200;

	/** 物理错误 */
	public static final int TYPE_ERROR = 500;

	/** 逻辑错误 */
	public static final int TYPE_ERROR_LOGIC = 501;

	/**
	 * 当前操作状态对象
	 */
	private Messages   message;
	
	/**
	 * 承载数据内容
	 */
	private T 		 data;
	/**
	 * 自定义消息
	 */
	private String   customInfo;
	
	/**
	 * With no argument the result starts as SUCCESS, with null data and null custom info.
	 */
	public OperateResult() {
		this.message = Messages.SUCCESS;
	}

	public OperateResult(Messages message) {
		this.message = message;
	}

	public OperateResult(Messages message, T data) {
		this.message = message;
		this.data = data;
	}
	
	public OperateResult(Messages message, T data,String customInfo) {
		this.message = message;
		this.data = data;
		this.customInfo = customInfo;
	}
	
	/**
	 * 通过message.type判定操作是否正常
	 */
	public boolean isSuccess() {
		// A null message, reachable through the other constructors or setMessage, makes this throw
		// NullPointerException.
		if (this.message.type == TYPE_SUCCESS) {
			return true;
		}
		return false;
	}
	
	/**
	 * 通过message.type判定操作是否异常
	 */
	public boolean isFail() {
		return !this.isSuccess();
	}
	
	/**
	 * Filled once at class load with one entry per constant, keyed by ordinal string, so FAILURE
	 * sits under "1".
	 */
	public static final Map<String, Messages> CUSTOM_MAP = new HashMap<String, OperateResult.Messages>();
	static {
		for (Messages m : Messages.values()) {
			CUSTOM_MAP.put(m.getKey(), m);
		}
	}
	
	public static void main(String[] args) {
		System.out.println(Messages.valueOf("SUCCESS"));
		System.out.println(Messages.FAILURE);
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public Messages getMessage() {
		return message;
	}

	public void setMessage(Messages message) {
		this.message = message;
	}
	
	public static Messages getMessageFromKey(int key){
		// An int with no matching ordinal, such as a negative one, returns null.
		return CUSTOM_MAP.get(String.valueOf(key));
	}
	
	public String getCustomInfo() {
		return customInfo;
	}

}
