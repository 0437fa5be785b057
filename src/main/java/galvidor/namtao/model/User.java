package galvidor.namtao.model;

/**
 * One player's record on the rank screen, stored under users/vannien/<key>. Level is the
 * player's question index and Review the player's rubies, the two sort keys of the rank.
 */
public class User {
    String Key;
    String Name;
    int Level;
    int Review;

    public User() {
    }

    public User(String key, String name, int level, int review) {
        Key = key;
        Name = name;
        Level = level;
        Review = review;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public int getReview() {
        return Review;
    }

    public void setReview(int review) {
        Review = review;
    }
}
