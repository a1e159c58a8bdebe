/*
 * Records one ServerProfile, the most recent server by its name, together with the timestamp
 * inherited from ServerData, in a Serializable form.
 */
package com.mi.milink.sdk.session.common;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

import java.io.Serializable;

public class RecentlyServerData extends ServerData implements Serializable
{

	private static final long serialVersionUID = -8451531193007968621L;

	private ServerProfile	mRecentlyServer	= null;

	public ServerProfile getRecentlyServer()
	{
		return mRecentlyServer;
	}

	public void setRecentlyServer( ServerProfile recentlyServer )
	{
		this.mRecentlyServer = recentlyServer;
	}

	@Override
	public String toString()
	{

		// A null server is passed to append as a null String, which writes the text "null" instead
		// of calling toString on it.
		return new StringBuilder().append( StringHelper.decode( "PxcDBRcXQDJMZAcVNQMAD1EsZUILAw8KF1kJfg==" ) ).append( mRecentlyServer != null ? mRecentlyServer.toString() : null ).append( StringHelper.decode( "SBEPCxcqQD9YQERYRg==" ) )
		        .append( getTimeStamp() ).append( StringHelper.decode( "OQ==" ) ).toString();
	}
}
