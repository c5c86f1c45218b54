/*
 * Holds three short write settings, a TMF option and a low and a high success value; each starts
 * at 0 and is read and set through plain accessors, with construction limited to this package.
 */
package com.soltenor.csl.cslapi;

public class CSLWriteOptions {
	private short CSL_TMFOption=0;
	private short CSL_SUCCESS_LO=0;
	private short CSL_SUCCESS_HI=0;

	CSLWriteOptions(){
	}
	public short getCSL_TMFOption() {
		return CSL_TMFOption;
	}
	public void setCSL_TMFOption(short tMFOption) {
		CSL_TMFOption = tMFOption;
	}
	public short getCSL_SUCCESS_LO() {
		return CSL_SUCCESS_LO;
	}
	public void setCSL_SUCCESS_LO(short successLOW) {
		CSL_SUCCESS_LO = successLOW;
	}
	public short getCSL_SUCCESS_HI() {
		return CSL_SUCCESS_HI;
	}
	public void setCSL_SUCCESS_HI(short successHI) {
		CSL_SUCCESS_HI = successHI;
	}
}
