/*
 * Plain holder for a term's key and name, with no checks; unlike the other VOs it is not
 * Serializable.
 */
package com.soltavan.home.vo;

/**
 * 学期
 */
public class TermVO {
    private int pk_Term;
    private String TermName;

    public int getPk_Term() {
        return pk_Term;
    }

    public void setPk_Term(int pk_Term) {
        this.pk_Term = pk_Term;
    }

    public String getTermName() {
        return TermName;
    }

    public void setTermName(String TermName) {
        this.TermName = TermName;
    }
}
