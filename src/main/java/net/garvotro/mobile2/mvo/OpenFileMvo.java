/*
 * One entry in the file archive list. It holds the archive number, tenant, language code with a
 * display name, display order, title, registration and update times, a NEW flag and a download
 * count. It also holds the file UUID, the size in two forms, the original name and extension, and
 * a thumbnail UUID. Its openFileNid, langCd, updDtm, origFileNm and fileByteSize share names and
 * types with the fields of the Realm record DownContentVo. That lets a listed entry be copied into
 * a download record field by field.
 */
package net.garvotro.mobile2.mvo;

import java.io.Serializable;

public class OpenFileMvo extends CommMvo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * This is the same number that DownContentVo uses as its primary key.
	 */
	private Integer openFileNid; 	 // 자료실 번호
	private String tenantId; 	 	// 시스템 도메인아이디
	private String langCd;		 	// 언어코드
	private String langCdNm;		// 언어코드명(표출용)
	private Integer dispOrd;		// 출력순서
	private String openFileTitle;	// 자료실제목
	private String regDtm;		 	// 등록일시
	private String updDtm;		 	// 수정일시
	/**
	 * A string flag, not a boolean. The caller compares its text to decide whether to show a NEW
	 * marker.
	 */
	private String isNewYn;	 	// NEW표시여부
	private Integer dwnCnt;		 	// 다운로드수
	private String fileUuid;	 	// 파일 UUID
	/**
	 * A size string meant for display, as received. Use fileByteSize for arithmetic or
	 * comparisons.
	 */
	private String fileSize;	 	// 파일 크기
	/**
	 * The numeric byte count that matches DownContentVo.fileByteSize. It is boxed, so it may be
	 * null when the source gives no value.
	 */
	private Long fileByteSize;
	private String origFileNm;	 	// 원본파일명
	private String origFileExt;	 	// 원본파일 확장자
	/**
	 * A UUID like this can be passed to ImageUtil.load, which builds the image request from a file
	 * UUID.
	 */
	private String tmnlImgUuid;	 	// 썸네일 이미지 UUID

	public Integer getOpenFileNid() {
		return openFileNid;
	}
	public void setOpenFileNid(Integer openFileNid) {
		this.openFileNid = openFileNid;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	public String getLangCd() {
		return langCd;
	}
	public void setLangCd(String langCd) {
		this.langCd = langCd;
	}
	public String getLangCdNm() {
		return langCdNm;
	}
	public void setLangCdNm(String langCdNm)  {
		this.langCdNm = langCdNm;
	}
	public Integer getDispOrd() {
		return dispOrd;
	}
	public void setDispOrd(Integer dispOrd) {
		this.dispOrd = dispOrd;
	}
	public String getOpenFileTitle() {
		return openFileTitle;
	}
	public void setOpenFileTitle(String openFileTitle) {
		this.openFileTitle = openFileTitle;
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
	public String getIsNewYn() {
		return isNewYn;
	}
	public void setIsNewYn(String isNewYn) {
		this.isNewYn = isNewYn;
	}
	public Integer getDwnCnt() {
		return dwnCnt;
	}
	public void setDwnCnt(Integer dwnCnt) {
		this.dwnCnt = dwnCnt;
	}
	public String getFileUuid() {
		return fileUuid;
	}
	public void setFileUuid(String fileUuid) {
		this.fileUuid = fileUuid;
	}
	public String getFileSize() {
		return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public String getOrigFileNm() {
		return origFileNm;
	}
	public void setOrigFileNm(String origFileNm) {
		this.origFileNm = origFileNm;
	}
	public String getOrigFileExt() {
		return origFileExt;
	}
	public void setOrigFileExt(String origFileExt) {
		this.origFileExt = origFileExt;
	}
	public String getTmnlImgUuid() {
		return tmnlImgUuid;
	}
	public void setTmnlImgUuid(String tmnlImgUuid) {
		this.tmnlImgUuid = tmnlImgUuid;
	}

	public Long getFileByteSize() {
		return fileByteSize;
	}

	public void setFileByteSize(Long fileByteSize) {
		this.fileByteSize = fileByteSize;
	}
}
