package com.mi.milink.sdk.session.simplechannel;

import com.mi.milink.sdk.session.persistent.Session;

/**
 * Stand-in for a MiLink session of the simple (account-less) channel (host: the MiLink access server, absent here).
 */
public class SessionForSimpleChannel extends Session {
}
