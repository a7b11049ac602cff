/*
 * Orders strings lexicographically by their second "##"-separated field, so "x##b" sorts after
 * "y##a".
 */
package com.caldador.update;

import java.util.Comparator;

public class SecondPartComparator implements Comparator<String> {
	@Override
	public int compare(String o1, String o2) {
		return o1.split("##")[1].compareTo(o2.split("##")[1]);
	}
}
