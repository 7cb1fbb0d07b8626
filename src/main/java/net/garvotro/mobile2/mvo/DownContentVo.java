/*
 * A Realm-persisted record of one downloaded file, keyed by openFileNid. It holds the language
 * code, update time, original name, byte size and local path. Once the object is managed by Realm,
 * its setters must run inside a write transaction.
 */
package net.garvotro.mobile2.mvo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DownContentVo extends RealmObject {

    /**
     * Realm enforces that this key is unique. A second object with the same id has to be written
     * as an update of the existing row, not inserted as a new one.
     */
    @PrimaryKey
    private Integer openFileNid;
    private String langCd;
    private String updDtm;
    private String origFileNm;
    /**
     * Boxed Long, so it stays null until it is set. Callers must check before unboxing.
     */
    private Long fileByteSize;
    private String filePath;

    public Integer getOpenFileNid() {
        return openFileNid;
    }

    public void setOpenFileNid(Integer openFileNid) {
        this.openFileNid = openFileNid;
    }

    public String getLangCd() {
        return langCd;
    }

    public void setLangCd(String langCd) {
        this.langCd = langCd;
    }

    public String getUpdDtm() {
        return updDtm;
    }

    public void setUpdDtm(String updDtm) {
        this.updDtm = updDtm;
    }

    public String getOrigFileNm() {
        return origFileNm;
    }

    public void setOrigFileNm(String origFileNm) {
        this.origFileNm = origFileNm;
    }

    public Long getFileByteSize() {
        return fileByteSize;
    }

    public void setFileByteSize(Long fileByteSize) {
        this.fileByteSize = fileByteSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
