/* Stand-in for Baidu's navigation SDK (com.baidu.navisdk), which no registry serves: the engine's start events. */
package com.baidu.navisdk;

public class BNaviEngineManager {
	public interface NaviEngineInitListener {
		void engineInitStart();

		void engineInitSuccess();

		void engineInitFail();
	}
}
