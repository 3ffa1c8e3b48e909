/*
 * Holds one assessment question: its id, its text, five answer choices a to e, and the answer the
 * user picked. The user's choice is a free string, and nothing here checks that it names one of
 * the five choices. Every field is null until set.
 */
package com.evtanix.android.fundtrade.obj;

public class InvestmentStyleAssessBean {
    private String id;
    private String question;
    private java.lang.String answer_a;
    private java.lang.String answer_b;
    private java.lang.String answer_c;
    private java.lang.String answer_d;
    private java.lang.String answer_e;
    /**
     * A null here means setUser_answer was never called, which a caller can treat as unanswered.
     */
    private String user_answer;
    public java.lang.String getAnswer_a() { return answer_a; }
    public java.lang.String getAnswer_b() { return answer_b; }
    public java.lang.String getAnswer_c() { return answer_c; }
    public java.lang.String getAnswer_d() { return answer_d; }
    public java.lang.String getAnswer_e() { return answer_e; }
    public String getId() { return id; }
    public String getQuestion() { return question; }
    public String getUser_answer() { return user_answer; }
    public void setAnswer_a(java.lang.String answer_a) { this.answer_a = answer_a; }
    public void setAnswer_b(java.lang.String answer_b) { this.answer_b = answer_b; }
    public void setAnswer_c(java.lang.String answer_c) { this.answer_c = answer_c; }
    public void setAnswer_d(java.lang.String answer_d) { this.answer_d = answer_d; }
    public void setAnswer_e(java.lang.String answer_e) { this.answer_e = answer_e; }
    public void setId(java.lang.String id) { this.id = id; }
    public void setQuestion(java.lang.String question) { this.question = question; }
    public void setUser_answer(java.lang.String user_answer) { this.user_answer = user_answer; }
}
