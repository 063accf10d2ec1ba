// Stand-in for the Umeng social SDK (com.umeng.socialize.bean.StatusCode): the status a listener is handed.
package com.umeng.socialize.bean;

public class StatusCode {
    public static final int ST_CODE_SUCCESSED = 200;
}
