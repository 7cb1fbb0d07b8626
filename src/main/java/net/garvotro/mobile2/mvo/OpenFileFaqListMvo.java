/*
 * One JSON object carries a paged FAQ query both ways. The caller fills the tenant, country
 * number, search text, page size and row number. The response fills the total count and the FAQ
 * items. Unknown properties are ignored when parsing.
 */
package net.garvotro.mobile2.mvo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenFileFaqListMvo extends CommMvo {
	private static final long serialVersionUID = 1L;
	private String tenantId; 	 	// 시스템 도메인아이디
	private Integer natNid;  	 	// 국가번호
	private String searchCont;	 	// 검색내용(조회용)
	private Integer pageSize;	 	// 페이지 사이즈
	/**
	 * Together with pageSize, this places the requested page. The list returned holds at most
	 * pageSize items, while totalCnt counts every match.
	 */
	private Integer rowNum;	 	// 로우넘버
	private Integer totalCnt;	 	// 총갯수
	/**
	 * Jackson leaves this null when the response has no faqList property, so check it before
	 * iterating.
	 */
	private List<OpenFileFaqMvo> faqList;

	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	public Integer getNatNid() {
		return natNid;
	}
	public void setNatNid(Integer natNid) {
		this.natNid = natNid;
	}
	public String getSearchCont() {
		return searchCont;
	}
	public void setSearchCont(String searchCont) {
		this.searchCont = searchCont;
	}
	public Integer getPageSize() {
		return pageSize;
	}
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
	public Integer getRowNum() {
		return rowNum;
	}
	public void setRowNum(Integer rowNum) {
		this.rowNum = rowNum;
	}
	public Integer getTotalCnt() {
		return totalCnt;
	}
	public void setTotalCnt(Integer totalCnt) {
		this.totalCnt = totalCnt;
	}
	public List<OpenFileFaqMvo> getFaqList() {
		return faqList;
	}
	public void setFaqList(List<OpenFileFaqMvo> faqList) {
		this.faqList = faqList;
	}
}
