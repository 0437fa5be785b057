/*
 * Mutable holder for one question's data, exposed through getter and setter pairs with no
 * validation, so any field can be null until it is set.
 */
package galvidor.namtao.model;

public class Question {
    /**
     * Unlike the String sound in GalviDor, this value is an int, so it defaults to 0 when never
     * set.
     */
    int Sound;
    String Result;
    String Name;
    String Lyrics;
    String Links;

    public int getSound() {
        return Sound;
    }

    public void setSound(int sound) {
        Sound = sound;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLyrics() {
        return Lyrics;
    }

    public void setLyrics(String lyrics) {
        Lyrics = lyrics;
    }

    public String getLinks() {
        return Links;
    }

    public void setLinks(String links) {
        Links = links;
    }
}
