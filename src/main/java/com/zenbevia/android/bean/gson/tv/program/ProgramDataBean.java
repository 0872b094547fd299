/*
 * Wraps one ProgramBean as data beside error and msg strings, all read-only through getters.
 */
package com.zenbevia.android.bean.gson.tv.program;

 public class ProgramDataBean{
	  private ProgramBean data;
	  
	  private String error;
	  private String msg;
	  
	  public ProgramBean getData(){
		return data;
	  }
	  
	  public String getError() {
          return error;
	  }

	  public String getMsg() {
          return msg;
	  }
}
