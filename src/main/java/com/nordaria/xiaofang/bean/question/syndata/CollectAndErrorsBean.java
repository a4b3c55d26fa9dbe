/*
 * Pairs a question id and the answer given with a correctness flag; unlike Papers and JumpExam, it
 * does not implement Serializable.
 */
package com.nordaria.xiaofang.bean.question.syndata;

/*试题中的   收藏夹中的 和 错题库中的题目    / 试题中的收藏夹中的和错题库中的题目*/
public class CollectAndErrorsBean {
    /*试题ID    / 试题ID*/
    private String id;

    /*是否正确  / 是否正确*/
    private boolean is_ture;

    /*答案    / 答案*/
    private String answer;

    @Override
    public String toString() {
        return "CollectAndErrorsBean{" +
                "id='" + id + '\'' +
                ", is_ture=" + is_ture +
                ", answer='" + answer + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The getter for is_ture is the method is_ture() itself, while the setter is setIs_ture, so
     * code looking for a getIs_ture or isIs_ture method will not find one.
     */
    public boolean is_ture() {
        return is_ture;
    }

    public void setIs_ture(boolean is_ture) {
        this.is_ture = is_ture;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public CollectAndErrorsBean(String id, boolean is_ture, String answer) {
        this.id = id;
        this.is_ture = is_ture;
        this.answer = answer;
    }

    /**
     * Leaves id and answer null and is_ture false until they are set.
     */
    public CollectAndErrorsBean() {
    }
}
