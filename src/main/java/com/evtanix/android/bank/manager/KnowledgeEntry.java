/*
 * Plain holder for one question-and-answer entry, annotated as a row of the
 * financingKnowledgeEntry table. mId can only be set through the four-argument constructor, and
 * getId and getmId return the same value.
 */
package com.evtanix.android.bank.manager;

import unnamed.DbColumn;
import unnamed.DbTable;

@DbTable(name = "financingKnowledgeEntry")
public class KnowledgeEntry {

    /**
     * Only mId carries a DbColumn annotation, mapping it to the column named mId.
     */
    @DbColumn(name = "mId")
    private int mId;
    private int mType;
    private String mQuestion;
    private String mAnswer;


    public int getmId() {
        return mId;
    }

    public void setmQuestion(String mQuestion) {
        this.mQuestion = mQuestion;
    }

    public void setmAnswer(String mAnswer) {
        this.mAnswer = mAnswer;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public KnowledgeEntry() {
        super();
    }

    public KnowledgeEntry(int mId, int mType, String mQuestion, String mAnswer) {
        super();
        this.mId = mId;
        this.mType = mType;
        this.mQuestion = mQuestion;
        this.mAnswer = mAnswer;
    }

    public String getQuestion() {
        return mQuestion;
    }

    public String getAnswer() {
        return mAnswer;
    }

    public int getId() {
        return mId;
    }

    public int getType() {
        return mType;
    }

}
