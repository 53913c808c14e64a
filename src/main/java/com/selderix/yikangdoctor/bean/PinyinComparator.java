/*
 * Sorts contacts by their litter string. Entries whose litter is "@" go before all others, and
 * entries whose litter is "#" go after all others. Any other pair is ordered with
 * String.compareTo. A null litter on either side throws a NullPointerException on the first equals
 * call.
 */
package com.selderix.yikangdoctor.bean;

import com.selderix.yikangdoctor.bean.response.SearchContactsResponse;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SearchContactsResponse> {
	@Override
	public int compare(SearchContactsResponse o1, SearchContactsResponse o2) {
		// 根据首字母的不同，区分开，#显示名单的末端，@显示栏的首端。
		if (o1.litter.equals(o2.litter)) {
			return 0;
		} else if (o1.litter.equals("@") || o2.litter.equals("#")) {
			return -1;
		} else if (o1.litter.equals("#") || o2.litter.equals("@")) {
			return 1;
		} else {
			// For example, "B" against "D" gives a negative number, so B sorts first. "a" sorts
			// after "Z" because compareTo compares char codes.
			return o1.litter.compareTo(o2.litter);
		}
	}
}
