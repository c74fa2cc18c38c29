// Stand-in for play-services-basement's API key (served only as an AAR without these members): b() the API's name.
package l0;

public final class b_2<O> {

    private final String apiName;

    public b_2(String apiName) {
        this.apiName = apiName;
    }

    public String b() {
        return apiName;
    }
}
