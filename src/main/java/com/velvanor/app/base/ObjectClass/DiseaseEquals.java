/*
 * Disease entry compared and hashed by code alone, for deduplication in sets and maps.
 */
package com.velvanor.app.base.ObjectClass;

/**
 * 疾病: 代码和名称; two diseases are equal when their codes are.
 */
public class DiseaseEquals {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        // The name is ignored: two entries with the same code and different names are equal, and a
        // HashSet keeps only the first one added.
        if (obj instanceof DiseaseEquals) {
            return code.equals(((DiseaseEquals) obj).getCode());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }
}
