/*
 * Plain mutable holder for three text values, result, name and sound, read and written only
 * through its getters and setters.
 */
package galvidor.namtao.model;

public class GalviDor {
    String Result;
    String Name;
    String Sound;

    public String getSound() {
        return Sound;
    }

    public void setSound(String sound) {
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
}
