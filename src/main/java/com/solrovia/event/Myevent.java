/*
 * Holds one mutable int value, set at construction and replaceable through its setter.
 */
package com.solrovia.event;

public class Myevent {
	
	int name;

	public Myevent(int name) {
		super();
		this.name = name;
	}

	public int getName() {
		return name;
	}

	public void setName(int name) {
		this.name = name;
	}
	

}
