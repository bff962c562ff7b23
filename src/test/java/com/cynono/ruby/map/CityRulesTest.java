package com.cynono.ruby.map;

import static org.junit.Assert.assertEquals;

import com.cynono.zgc.activity.LogoActivity;
import com.cynono.zgc.customview.Activity_config;
import com.cynono.zgc.customview.FirstLetterUtil;
import com.cynono.zgc.javabean.Cit;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the city and store lists and the maps rest on: distances, geocodes, initials, the grouping of cities. */
@RunWith(RobolectricTestRunner.class)
public class CityRulesTest {
	@Test
	public void distanceIsZeroForOnePointAndKilometresOtherwise() {
		// the law of cosines rounds just above 1 for this point
		assertEquals(0, new SortManager(30.4521, 114.3055, 30.4521, 114.3055).getDistance(), 1e-6);
		assertEquals(3.45, new SortManager(34.7466, 113.6254, 34.757, 113.661).getDistance(), 0.01);
	}

	@Test
	public void anAddressNotYetGeocodedIsAtZero() {
		AddressManager address = new AddressManager();
		address.Address2LatLng("郑州市", "金水路");
		assertEquals(0, address.getLat(), 0);
		assertEquals(0, address.getLng(), 0);
	}

	@Test
	public void initialsAreTheLowerCasePinyinOfTheFirstCharacter() {
		FirstLetterUtil util = new FirstLetterUtil();
		assertEquals("z", util.getFirstLetter("郑州市"));
		assertEquals("b", util.getFirstLetter("北京市"));
		assertEquals("k", util.getFirstLetter("KTV"));
		assertEquals("", util.getFirstLetter("2号"));
		assertEquals("", util.getFirstLetter(""));
	}

	@Test
	public void citiesAreGroupedByInitialWithFixesForPolyphonicNames() {
		Robolectric.buildActivity(LogoActivity.class).create();
		List<List<Cit>> ary = Activity_config.ary;
		assertEquals(27, ary.size());
		assertEquals("[定位中]", names(ary.get(0)));
		assertEquals("[暂无]", names(ary.get(1)));
		assertEquals("[重庆市]", names(ary.get('c' - 'a' + 1)));
		assertEquals("[洛阳市, 漯河市]", names(ary.get('l' - 'a' + 1)));
		assertEquals("[濮阳市]", names(ary.get('p' - 'a' + 1)));
		assertEquals("[郑州市]", names(ary.get(26)));
	}

	private static String names(List<Cit> group) {
		return group.stream().map(c -> c.addr).collect(Collectors.toList()).toString();
	}
}
