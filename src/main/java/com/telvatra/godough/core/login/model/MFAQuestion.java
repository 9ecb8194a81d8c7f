package com.telvatra.godough.core.login.model;

import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * Multi Factor Security Question
 *
 */
@TypeAnnotation
public class MFAQuestion implements GoDoughType {
    /**
     * default id
     */
    private long id;
    /**
     * text of question
     */
    private String question;
    /**
     * corresponding answer
     */
    private String answer;

    /**
     * Gets the text of the question
     */
    public String getQuestion(){
        return question;
    }
    
    /**
     * Sets the text of the question
     */
    public void setQuestion(String question) {
        this.question = question;
    }
    
    /**
     * Gets the answer value
     */
    public String getAnswer() {
        return answer;
    }

    /**
     * Sets the answer
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }
    
    
    /**
     * The result is null when no question has been set.
     */
    @Override
    public String toString() {
        //just a wrapper, so toString -> question is trivial
        return getQuestion();
    }
}
