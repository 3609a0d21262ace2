// Replacement of the app's backend for this project: the "My info" routes (educations and occupations, gallery
// deletion, profile image and gallery uploads), writing the same stored fields the score and the profiles read.
package backend;

import java.util.List;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

public class MyInfoApi {

    public static void register(BackendServer s) {
        String U = "api/v1/users/(\\d+)";
        s.route("POST", U + "/occupation_education\\.json", r -> {
            Store.User u = r.user();
            List<Store.Item> l = "education".equals(r.p("type")) ? u.educations : u.occupations;
            if (r.p("action").equals("create")) {
                if (r.p("name").trim().isEmpty()) throw fail("Name can't be blank");
                Store.Item i = new Store.Item();
                i.id = Store.newId();
                i.name = r.p("name").trim();
                l.add(i);
            } else {
                Store.Item f = null;
                for (Store.Item i : l) if (String.valueOf(i.id).equals(r.p("id"))) f = i;
                if (f == null) throw fail("Not found");
                if (r.p("action").equals("delete")) l.remove(f);
                else f.name = r.p("name").trim();
            }
            return ok("data", AccountApi.myInfo(u));
        });
        s.route("DELETE", U + "/profile_galleries/(\\d+)\\.json", r -> {
            Store.User u = r.user();
            if (!u.galleries.removeIf(g -> g.id == r.group(2))) throw fail("Not found");
            return ok();
        });
        s.route("POST", U + "/upload\\.json", r -> {
            Store.User u = r.user();
            if (r.uploads.isEmpty()) throw fail("Please select a file");
            Store.Upload up = r.uploads.get(0);
            String path = BackendServer.saveUpload("users/" + u.id, up);
            if ("profile_image".equals(up.name)) {
                u.profileImage = path;
            } else {
                Store.Item i = new Store.Item();
                i.id = Store.newId();
                i.fileType = r.p("file_type");
                i.url = path;
                u.galleries.add(i);
            }
            return ok("data", AccountApi.myInfo(u));
        });
    }
}
