/*
 * Mutable holder for the user data shown in the drawer header: a numeric id, a display name, an
 * image address, and professional and premium flags.
 */
package pro.i_it.trim.ui.main.drawer.model;

public class UserDrawerModel {

    private boolean isProfessional;
    private boolean isPremium;

    private long id;
    private String name;
    private String imageUrl;

    /**
     * The photo argument is stored as imageUrl and read back with getImageUrl, and the two flags
     * are independent, so both may be true.
     */
    public UserDrawerModel(long id, String name, String photo, boolean isProfessional, boolean isPremium) {
        this.isProfessional = isProfessional;
        this.isPremium = isPremium;
        this.id = id;
        this.name = name;
        this.imageUrl = photo;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isProfessional() {
        return isProfessional;
    }

    public void setProfessional(boolean professional) {
        isProfessional = professional;
    }

    public boolean isPremium() {
        return isPremium;
    }

    public void setPremium(boolean premium) {
        isPremium = premium;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
