/*
 * One FAQ entry as exchanged in JSON. It holds the question and answer text, the country number
 * and name, and attachments referenced through a file group number and an array of file UUIDs. It
 * also holds a view flag, the registering user's display name, the registration and update times
 * as strings, and the applied language code. Unknown JSON properties are ignored.
 */
package net.garvotro.mobile2.mvo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenFileFaqMvo extends CommMvo {
	private static final long serialVersionUID = 1L;
	private Integer faqNid;			// FAQNID
	private Integer natNid;			// 국가번호
	private String natNm;
	private String qstnCont;		// 질문내용
	private String answCont;		// 답변내용
	private Integer fileGrpNid;		// 파일그룹NID
	/**
	 * The getter returns this same array, not a copy, so a caller that writes into it changes this
	 * object too.
	 */
	private String[] fileUuidArr;	// 파일UUID 리스트
	private Integer viewFgr;		// 게시여부
	private String regUserNm;		// 사용자표시명
	/**
	 * The dates are kept as the strings received. No parsing or time-zone handling happens in this
	 * class.
	 */
	private String regDtm;			// 등록일시
	private String updDtm;			// 수정일시
	/**
	 * The language is held as a code string, as in OpenFileMvo.langCd and DownContentVo.langCd.
	 */
	private String appliedLangCd; // 언어구분
	
	public Integer getFaqNid() {
		return faqNid;
	}
	public void setFaqNid(Integer faqNid) {
		this.faqNid = faqNid;
	}
	public Integer getNatNid() {
		return natNid;
	}
	public void setNatNid(Integer natNid) {
		this.natNid = natNid;
	}
	public String getNatNm() {
		return natNm;
	}
	public void setNatNm(String natNm) {
		this.natNm = natNm;
	}
	public String getQstnCont() {
		return qstnCont;
	}
	public void setQstnCont(String qstnCont) {
		this.qstnCont = qstnCont;
	}
	public String getAnswCont() {
		return answCont;
	}
	public void setAnswCont(String answCont) {
		this.answCont = answCont;
	}
	public Integer getFileGrpNid() {
		return fileGrpNid;
	}
	public void setFileGrpNid(Integer fileGrpNid) {
		this.fileGrpNid = fileGrpNid;
	}
	public String[] getFileUuidArr() {
		return fileUuidArr;
	}
	public void setFileUuidArr(String[] fileUuidArr) {
		this.fileUuidArr = fileUuidArr;
	}
	public Integer getViewFgr() {
		return viewFgr;
	}
	public void setViewFgr(Integer viewFgr) {
		this.viewFgr = viewFgr;
	}
	public String getRegUserNm() {
		return regUserNm;
	}
	public void setRegUserNm(String regUserNm) {
		this.regUserNm = regUserNm;
	}
	public String getRegDtm() {
		return regDtm;
	}
	public void setRegDtm(String regDtm) {
		this.regDtm = regDtm;
	}
	public String getUpdDtm() {
		return updDtm;
	}
	public void setUpdDtm(String updDtm) {
		this.updDtm = updDtm;
	}

	public String getAppliedLangCd() {
		return appliedLangCd;
	}

	public void setAppliedLangCd(String appliedLangCd) {
		this.appliedLangCd = appliedLangCd;
	}
}
