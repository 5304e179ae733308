/* Stand-in for Baidu's key authorization (com.baidu.lbsapi.auth), which no registry serves: its answer. */
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
	void onAuthResult(int status, String msg);
}
