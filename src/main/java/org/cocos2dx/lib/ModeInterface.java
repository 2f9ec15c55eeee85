/*
 * Holds a single compile-time debug flag for code that implements or references this interface.
 */
package org.cocos2dx.lib;

public interface ModeInterface {


	public static final boolean m_bDebug = false; // デバッグする 本番時はfalseにする


	
}
