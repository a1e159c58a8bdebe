/*
 * Holds a list of ServerProfile entries together with the timestamp inherited from ServerData, in
 * a Serializable form.
 */
package com.mi.milink.sdk.session.common;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.mi.milink.sdk.util.CommonUtils;

import java.io.Serializable;
import java.util.List;

public class OptimumServerData extends ServerData implements Serializable
{
    private static final long serialVersionUID = -8399070197793626196L;

    /**
     * Starts as null; the setter stores the given list reference itself, so later changes to that
     * list are seen through the getter.
     */
    private List<ServerProfile> mOptimumServers = null;

    public List<ServerProfile> getOptimumServers()
    {
        return mOptimumServers;
    }

    public void setOptimumServers( List<ServerProfile> optimumServers )
    {
        this.mOptimumServers= optimumServers;
    }

    @Override
    public String toString()
    {

        // Joins the servers with CommonUtils.join and a decoded separator, then wraps them in
        // decoded fixed text along with getTimeStamp().
        return new StringBuilder().append( StringHelper.decode( "PwoWEhsUQTMVQwEXEAMAChRjFQ==" ) ).append( CommonUtils.join( mOptimumServers, StringHelper.decode( "Xw==" ) ) )
                .append( StringHelper.decode( "SBEPCxcqQD9YQERYRg==" ) ).append( getTimeStamp() ).append( StringHelper.decode( "OQ==" ) ).toString();
    }
}
