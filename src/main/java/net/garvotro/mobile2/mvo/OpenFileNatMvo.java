/*
 * Jackson-bound nation row (number, code and name) from the nation list request; unknown JSON
 * properties are skipped, and its fields are exposed only through getters.
 */
package net.garvotro.mobile2.mvo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 국가 정보 (selectListNat.mob)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenFileNatMvo extends CommMvo {
	private static final long serialVersionUID = 1L;
	private Integer natNid;		// 국가번호
	private String natCd;		// 국가코드
	private String natNm;		// 국가명

	public Integer getNatNid() {
		return natNid;
	}
	public String getNatCd() {
		return natCd;
	}
	public String getNatNm() {
		return natNm;
	}
}
