/*
 * Points page settings, holding only the mall entrance area.
 */
package com.lorvevia.ergedd.data;

public class IntegralConfigInfo {
    private MallEntranceAreaInfo mallEntranceArea;

    public MallEntranceAreaInfo getMallEntranceArea() {
        return mallEntranceArea;
    }
}
