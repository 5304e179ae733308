/*
 * Observer that, for a type-1 notification, applies the event value as the map style mode and, for
 * event values 2 and 3, passes true or false to a navigator helper.
 */
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.commontool.BNDayNightChangedObserver;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;

class BNavigator$4 implements BNDayNightChangedObserver {
    final BNavigator navigator;
    
    BNavigator$4(final BNavigator navigator) {
        this.navigator = navigator;
    }
    
    @Override
    public void update(final BNSubject bnSubject, final int type, final int event, final Object arg) {
        // type 1 carries the new map style mode in event
        if (type == 1) {
            BNMapController.getInstance().setStyleMode(event);
            // The style mode is set first, so event values other than 2 and 3 still update the map
            // without calling the helper.
            if (2 == event) {
                BNavigator.access$3500(this.navigator, true);
                return;
            }
            if (3 == event) {
                BNavigator.access$3500(this.navigator, false);
            }
        }
    }
}
