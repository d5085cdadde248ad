/*
 * Carries a JSON id, sequence id and payload on top of the base fields. It does not override
 * initalize, so only the base keys are registered and none of its own fields appear in the
 * attribute maps.
 */
package com.ixmetra.module.common.data.model;

public class FormLinks extends BaseData {

    private String jsonID;
    private String seqId;
    private String jsonpayLoad;

    public String getJsonID() {
        return jsonID;
    }

    public void setJsonID(String jsonID) {
        this.jsonID = jsonID;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public String getJsonpayLoad() {
        return jsonpayLoad;
    }

    public void setJsonpayLoad(String jsonpayLoad) {
        this.jsonpayLoad = jsonpayLoad;
    }
}
