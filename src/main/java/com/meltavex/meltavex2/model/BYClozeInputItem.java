package com.meltavex.meltavex2.model;

import java.io.Serializable;

/**
 * One gap of a {@link BYFilecardCloze}, identified by its uuid. belongsTo names the gap group the
 * item is part of, orderID its position.
 */
public class BYClozeInputItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uuid;
    private String answer;
    private String belongsTo;
    private long orderID;
    private long filecardClozeID;

    public BYClozeInputItem() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getBelongsTo() {
        return belongsTo;
    }

    public void setBelongsTo(String belongsTo) {
        this.belongsTo = belongsTo;
    }

    public long getOrderID() {
        return orderID;
    }

    public void setOrderID(long orderID) {
        this.orderID = orderID;
    }

    /**
     * The local id of the cloze filecard this item belongs to.
     */
    public long getFilecardClozeID() {
        return filecardClozeID;
    }

    public void setFilecardClozeID(long filecardClozeID) {
        this.filecardClozeID = filecardClozeID;
    }
}
