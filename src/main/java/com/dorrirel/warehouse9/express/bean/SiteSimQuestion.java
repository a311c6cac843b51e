/*
 * Serializable question with six option strings, an answer string, an int score and an int
 * question type.
 */
package com.dorrirel.warehouse9.express.bean;

import java.io.Serializable;

/**
 * 题库实体
 */
public class SiteSimQuestion implements Serializable {

    public String question;

    public String optionA;

    public String optionB;

    public String optionC;

    public String optionD;

    public String optionE;

    public String optionF;

    public int questionScore;

    public String answer;

    public int  questionType;
}
