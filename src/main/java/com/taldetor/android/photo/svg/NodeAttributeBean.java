package com.taldetor.android.photo.svg;

/**
 * One path command of a node: MOVE_TO and LINE_TO use fx,fy; QUAD_TO has its control point in
 * fx,fy and its end in fx1,fy1; CUBIC_TO has its controls in fx,fy and fx1,fy1 and its end in fx2,fy2.
 */
public class NodeAttributeBean {

	private int command;
	private float fx, fy, fx1, fy1, fx2, fy2;

	NodeAttributeBean(int command, float... p) {
		this.command = command;
		fx = p[0];
		fy = p[1];
		if (p.length > 2) {
			fx1 = p[2];
			fy1 = p[3];
		}
		if (p.length > 4) {
			fx2 = p[4];
			fy2 = p[5];
		}
	}

	public int getCommand() {
		return command;
	}

	public float getFx() {
		return fx;
	}

	public float getFy() {
		return fy;
	}

	public float getFx1() {
		return fx1;
	}

	public float getFy1() {
		return fy1;
	}

	public float getFx2() {
		return fx2;
	}

	public float getFy2() {
		return fy2;
	}
}
