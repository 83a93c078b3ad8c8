/*
 * Callback contract for named events, either plain or carrying a parameter map, plus begin and end
 * markers that each carry their own message id.
 */
package com.mibetra.brave.listener;

import java.util.HashMap;

public interface MessageListener {

    void onEvent(String msgid);

    void onEventWithParams(String msgid, HashMap pkt);

    void onBegin( String beginMsgId );

    void onEnd( String endMsgId );
}
