/*
 * Holds one tour result: its generation number, its price, and the visiting order as an int array.
 */
package com.evritro.common;

public class TspSolution {
	
	public int generation;
	public int price;
	public int[] order;
	
	public TspSolution(int generation, int price, int[] order) {
		this.generation = generation;
		this.price = price;
		this.order = order;
		
	}
	


}
