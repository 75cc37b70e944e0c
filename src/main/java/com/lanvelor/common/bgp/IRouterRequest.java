/*
 * SsjjBgp calls requestRouterListSync on the requesting thread and parses only a non-null answer.
 */
package com.lanvelor.common.bgp;

import java.util.LinkedList;

/** Asks the routers for reserve hosts of an entry and reads their answer. */
public interface IRouterRequest {
    String requestRouterListSync(SsjjBgp sender, HostEntry entry);

    LinkedList<ReserveHost> parseReserveHost(String json);
}
