/*
 * Sorts saved addresses so that HOME entries come first, then COMPANY entries, then all others,
 * and within each group the later selDt comes first. Elements arrive as raw Objects and are cast
 * to AddrInfo, so any other element type throws ClassCastException.
 */
package daldevex.com.kgcdelivery_android.deliveryaddr;

import java.util.Comparator;

import daldevex.com.kgcdelivery_android.model.AddrInfo;

public final class AddrComparator implements Comparator {
      /* 조건을 만족하면 위로 올라간다. 더 최신 날짜가 최신순 */
    @Override
    public final int compare(Object obj1, Object obj2) {
            AddrInfo a1 = (AddrInfo) obj1;
            AddrInfo a2 = (AddrInfo) obj2;

            String type1 = a1.getAddressType();
            String type2 = a2.getAddressType();

            // Two HOME addresses pass both HOME checks and go on to the COMPANY and date tests.
            if ("HOME".equals(type1) && !"HOME".equals(type2))
                return -1;
            else if (!"HOME".equals(type1) && "HOME".equals(type2))
                return 1;

            if ("COMPANY".equals(type1) && !"COMPANY".equals(type2))
                return -1;
            else if (!"COMPANY".equals(type1) && "COMPANY".equals(type2))
                return 1;

            // The arguments are swapped to sort in descending order, so the larger selDt sorts
            // ahead; a null selDt on a2 throws NullPointerException.
            return a2.getSelDt().compareTo(a1.getSelDt());
    }
}
