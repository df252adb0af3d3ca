// Stand-in for play-services-location's LocationListener: the served client needs the Google Play
// services app, a host that is not here; only the interface the code implements is needed.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
