package com.velvitra.models.ui;

import java.util.HashMap;

/**
 * One help entry; categories maps each category key ("category-<id>") it belongs to onto its
 * label, so the filter can look a key up.
 */
public class FAQModel {

    private String question;
    private String answer;
    /**
     * Keys are unique. Adding a category again replaces its label instead of adding a second
     * entry.
     */
    private HashMap<String, String> categories = new HashMap<>();

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public HashMap<String, String> getCategories() {
        return categories;
    }

    /**
     * The key is what the filter looks up, for example "category-<id>". The label is only shown.
     */
    public void addCategory(String category, String label) {
        this.categories.put(category, label);
    }
}
