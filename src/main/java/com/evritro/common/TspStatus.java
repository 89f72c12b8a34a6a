/*
 * Bundles a state string, the solutions, the waypoints, and progress counters evaluation_done of
 * evaluation_total; the constructor takes its arguments in a different order from the field
 * declarations.
 */
package com.evritro.common;

public class TspStatus {
	
	public String state;
	public TspSolution[] solutions;
	public WgsPosition[] waypoints;
	public int evaluation_total;
	public int evaluation_done;
	
	public TspStatus(TspSolution[] solutions, WgsPosition[] waypoints, String state, int evaluation_total, int evaluation_done) {
		this.solutions = solutions;
		this.waypoints = waypoints;
		this.state = state;
		this.evaluation_total = evaluation_total;
		this.evaluation_done = evaluation_done;
	}
	
}
