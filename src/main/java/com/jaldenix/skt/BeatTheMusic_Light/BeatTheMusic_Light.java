/*
 * Application activity that takes all of its behaviour from Cocos2dxActivity without adding any
 * members.
 */
package com.jaldenix.skt.BeatTheMusic_Light;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BeatTheMusic_Light extends Cocos2dxActivity{
}
