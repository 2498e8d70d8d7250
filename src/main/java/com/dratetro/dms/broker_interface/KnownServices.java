package com.dratetro.dms.broker_interface;

import com.dratetro.dms.broker.BrokerProxy;
import com.dratetro.dms.utils.ConnectionID;

import java.util.HashMap;
import java.util.Map;

/**
 * The broker's services, each a fully qualified name and a user name, asked for once.
 */
public class KnownServices {

    // fully qualified name -> user name
    protected HashMap<String, String> _services = new HashMap<String, String>();

    /**
     * Asked for once; a service the broker gains later comes back as its full name.
     */
    public KnownServices(BrokerProxy broker, ConnectionID cID) {
        broker.GetServices(cID, _services);
    }

    /**
     * The fully qualified name of a user name; any other name comes back as given.
     */
    public String getServiceName(String name) {
        // A linear search over the values; if two services share a user name, the HashMap's order
        // picks which one is returned.
        for (Map.Entry<String, String> e : _services.entrySet()) {
            if (e.getValue().equals(name)) {
                return e.getKey();
            }
        }
        return name;
    }

    /**
     * The user name of a fully qualified name; an unknown one comes back as given.
     */
    public String getUserName(String fullName) {
        String name = _services.get(fullName);
        if (name == null) {
            return fullName;
        }
        return name;
    }
}
