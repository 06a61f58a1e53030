/*
 * Holder for one match: a time value, the partner's MisyarObject and a match number kept as a
 * string. The partner getter and setter read and write the misyarObject field.
 */
package com.belsavik.telecom.mesyarcom.object;

public class MatchingObject {
    long time;
    MisyarObject misyarObject;
    String matchNumber;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public MisyarObject getPartnerObject() {
        return misyarObject;
    }

    public void setPartnerObject(MisyarObject misyarObject) {
        this.misyarObject = misyarObject;
    }

    public String getMatchNumber() {
        return matchNumber;
    }

    public void setMatchNumber(String matchNumber) {
        this.matchNumber = matchNumber;
    }
}
