/*
 * Jackson-bound answer to the open-file list request: unknown JSON properties are skipped, and its
 * fields are only read through getters, with no setters here.
 */
package net.garvotro.mobile2.mvo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 공개자료실 목록 (selectListOpenFile.mob)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenFileListMvo extends CommMvo {
	private static final long serialVersionUID = 1L;
	private Integer rowNum;		// 다음 조회 로우넘버
	private Integer totalCnt;	// 총갯수
	private List<OpenFileMvo> openFileList;

	public Integer getRowNum() {
		return rowNum;
	}
	public Integer getTotalCnt() {
		return totalCnt;
	}
	public List<OpenFileMvo> getOpenFileList() {
		return openFileList;
	}
}
