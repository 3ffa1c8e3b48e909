/*
 * Pairs one help question with its answer as two strings. Each setter replaces its value and each
 * getter returns it, null until set.
 */
package com.evtanix.android.fundtrade.obj;

public class HelpKnowLedge {
    private java.lang.String question;
    private java.lang.String answer;
    public java.lang.String getAnswer() { return answer; }
    public java.lang.String getQuestion() { return question; }
    public void setAnswer(java.lang.String answer) { this.answer = answer; }
    public void setQuestion(java.lang.String question) { this.question = question; }
}
