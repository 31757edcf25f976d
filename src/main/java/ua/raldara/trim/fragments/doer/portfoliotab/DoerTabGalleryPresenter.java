/*
 * Keeps a doer's portfolio gallery in step between the server and the local database, and turns a
 * portfolio model into the flat list the gallery shows. retrieveDoerPortfolio stores the doer id,
 * then requests the full portfolio. creteFolderListener passes the reply to
 * syncLocalPortfolioData, which merges it into the folder and file repositories and then notifies
 * both. Removing photos posts the selected ids, and deletePhotos drops the matching local rows
 * when the server answers. The pending items sit in imagesPresenter, a list shared between the
 * request methods and deletePhotos. retrieveDoerPortfolio must run before a sync, because the sync
 * reads forUserId.
 */
package ua.raldara.trim.fragments.doer.portfoliotab;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pro.i_it.trim.local.utils.SessionUtils;

import ua.raldara.TrimApp;
import ua.raldara.trim.adapters.gallery.UserGalleryListFolder;
import ua.raldara.trim.adapters.gallery.UserGalleryListItem;
import ua.raldara.trim.models.portfolio.DoerPortfolio;
import ua.raldara.trim.models.portfolio.PortfolioDoerFull;
import ua.raldara.trim.models.portfolio.PortfolioFolder;
import ua.raldara.trim.models.portfolio.PortfolioItem;
import ua.raldara.trim.models.portfolio.comparator.ItemCreationDateComparator;
import ua.raldara.trim.network.api.UserApi;
import ua.raldara.trim.network.listresponse.ErrorValidationList;
import ua.raldara.trim.network.volley.NetworkRequests;
import ua.raldara.trim.network.volley.VolleyListener;
import ua.raldara.trim.simplecore.Presenter;
import ua.raldara.trim.storage.DatabaseManager;
import ua.raldara.trim.storage.portfolio.file.UserPortfolioFileRepository;
import ua.raldara.trim.storage.portfolio.folder.UserPortfolioFolderRepository;
import ua.raldara.trim.storage.portfolio.specification.PortfolioItemSpecification;
import ua.raldara.trim.storage.portfolio.specification.PortfolioItemUserIdSpecification;
import ua.raldara.trim.storage.portfolio.specification.file.PortfolioItemIdSpecification;
import ua.raldara.trim.storage.portfolio.specification.folder.PortfolioFolderIdSpecification;
import ua.raldara.trim.tools.PreferenceUser;

public class DoerTabGalleryPresenter extends Presenter<DoerPortfolioView> implements DoerPortfolioPresenter {

    /**
     * Type value that marks a server portfolio item as a folder. Any item with a different type is
     * handled as an image.
     */
    public static final String FOLDER = "folder";
    private Context context;
    private UserPortfolioFolderRepository userPortfolioFolderRepository;
    private UserPortfolioFileRepository userPortfolioFileRepository;
    /**
     * When true, convertPortfolioToFlatList keeps folders that hold no images. When false, it
     * skips them.
     */
    private boolean doerMode;
    /**
     * Doer id set by retrieveDoerPortfolio. The sync reads it to load local rows and to build the
     * specification for each stale file. A second retrieve that starts before the first reply
     * arrives overwrites it.
     */
    private int forUserId;
    /**
     * Items waiting for the delete request's reply. deletePhotos reads this list and empties it.
     */
    private List<UserGalleryListItem> imagesPresenter = new LinkedList<UserGalleryListItem>();


    /**
     * Both repositories share the given context and DatabaseManager. The context is kept because
     * the sync reads the stored doer preference from it.
     */
    public DoerTabGalleryPresenter(Context context, DatabaseManager databaseManager, boolean doerMode) {
        this.userPortfolioFolderRepository = new UserPortfolioFolderRepository(context, databaseManager);
        this.userPortfolioFileRepository = new UserPortfolioFileRepository(context, databaseManager);
        this.doerMode = doerMode;
        this.context = context;
    }

    /**
     * idUser only fills the request URL. doerId is stored for the local sync, so the two ids can
     * differ. creteFolderListener handles the reply.
     */
    @Override
    public void retrieveDoerPortfolio(Integer idUser, final int doerId) {
        forUserId = doerId;
        NetworkRequests.requestGet(listRequests)
                .withUrl(String.format(UserApi.DOER_PORTFOLIO_FULL, idUser))
                .obtain(PortfolioDoerFull.class, ErrorValidationList.class, creteFolderListener);
    }

    @Override
    public void removeImagesFromAlbum(List<UserGalleryListItem> images) {
        // Items are queued before the request so the delete response handler knows which local
        // rows to drop. They are cleared once a response arrives, whether it succeeds or fails.
        imagesPresenter.addAll(images);
        // Only the ids go to the server, as a list under the key "ids". The raw Map cast lets this
        // list-valued map pass to withParams.
        List<Integer> listIds = new LinkedList<>();
        for (UserGalleryListItem image : images) {
            listIds.add(image.getId());
        }
        Map<String, List<Integer>> stringMap = new HashMap<>();
        stringMap.put("ids", listIds);
        // The URL takes the signed-in user's id, not a doer id. The reply goes to deletePhotos.
        NetworkRequests.requestPost(listRequests)
                .withUrl(String.format(UserApi.DOER_PORTFOLIO_IMAGE_DELETE_PHOTOS, TrimApp.getInstance().getSelfUser().getId()))
                .withParams((Map) stringMap)
                .obtain(String.class, ErrorValidationList.class, deletePhotos);
    }

    @Override
    public void addImagesToAlbum(List<UserGalleryListItem> images, int albumId) {
        // Items are queued in imagesPresenter like in removeImagesFromAlbum. The request and its
        // handler are the same as there, so a success reply removes these items locally.
        imagesPresenter.addAll(images);
        List<Integer> listIds = new LinkedList<>();
        for (UserGalleryListItem image : images) {
            listIds.add(image.getId());
        }
        Map<String, List<Integer>> stringMap = new HashMap<>();
        stringMap.put("ids", listIds);
        NetworkRequests.requestPost(listRequests)
                .withUrl(String.format(UserApi.DOER_PORTFOLIO_IMAGE_DELETE_PHOTOS, TrimApp.getInstance().getSelfUser().getId()))
                .withParams((Map) stringMap)
                .obtain(String.class, ErrorValidationList.class, deletePhotos);
    }


    //(Contains folder & image files)
    @Override
    public List<UserGalleryListItem> convertPortfolioToFlatList(DoerPortfolio portfolio, boolean isRoleDoer) {
        // Folders come first, in the portfolio's own order, followed by all root-folder images.
        // Example: two folders, one of them empty, plus three root images, with doerMode false,
        // give four entries.
        List<UserGalleryListItem> galleryItems = new LinkedList<>();

        // A null portfolio yields an empty list rather than null.
        if (portfolio != null) {
            // folder with images:
            for (PortfolioFolder folder : portfolio.getFolders()) {


                // An empty folder is listed only in doerMode, for example so it can still be
                // managed.
                if (folder.getImages().size() > 0 || doerMode) {

                    UserGalleryListFolder listFolder = new UserGalleryListFolder();
                    listFolder.setChildItemsAmount(folder.getImages().size());
                    listFolder.setImagePath(folder.getFolderCover());
                    listFolder.setId(folder.getId());
                    listFolder.setUserId(folder.getDoerUserId());


                    // The explicit cover set above is replaced only when it is null and the folder
                    // has at least one image. The first image is used, in the order the folder
                    // holds them.
                    if (folder.getFolderCover() == null && folder.getImages().size() > 0)
                        //if folder does not contains any cover, use first image of this folder as a cover
                        listFolder.setImagePath(folder.getImages().get(0).getImagePath());

                    listFolder.setFolderName(folder.getFolderName());
                    // The folder's item type follows the isRoleDoer argument, 2 or 4. The sync
                    // applies the same pair of values but reads the role from the stored
                    // preference instead.
                    if (isRoleDoer) {
                        listFolder.setItemType(2);
                    } else {
                        listFolder.setItemType(4);
                    }

                    galleryItems.add(listFolder);
                }
            }

            // Add all images not attached to folder (root folder)
            Comparator reversDateOrde = Collections.reverseOrder(new ItemCreationDateComparator());
            // The sort reverses ItemCreationDateComparator's order and runs in place, so it
            // reorders the portfolio's own root image list, not a copy.
            Collections.sort(portfolio.getRootFolder().getImages(), reversDateOrde);

            // Root images are appended after every folder, in the sorted order.
            for (UserGalleryListItem image : portfolio.getRootFolder().getImages()) {
                galleryItems.add(image);
            }
        }

        return galleryItems;
    }

    /**
     * Works as a three-way merge keyed by id. Local folders and files for forUserId are put into
     * id maps. Each server item found in a map is queued for update and removed from that map; an
     * item not found is queued for creation. Whatever stays in the maps exists only locally and is
     * deleted. Example: local files {1,2,3} and server images {2,3,4} give updates for 2 and 3, a
     * create for 4 and a delete for 1.
     */
    private void syncLocalPortfolioData(PortfolioDoerFull response) {

        // A null reply changes nothing and sends no change notification.
        if (response != null) {
            List<UserGalleryListItem> imagesForCreation = new LinkedList<>();
            Map<PortfolioItemSpecification, UserGalleryListItem> imagesForUpdating = new HashMap<>();
            List<UserGalleryListFolder> foldersForCreation = new LinkedList<>();
            Map<PortfolioItemSpecification, UserGalleryListFolder> foldersForUpdate = new HashMap<>();

            // If two local rows share an id, the map keeps the last one, so only that row can be
            // matched or deleted.
            List<UserGalleryListFolder> allUserFolders = userPortfolioFolderRepository.query(new PortfolioItemUserIdSpecification(forUserId));

            Map<Integer, UserGalleryListFolder> allFoldersMap = new HashMap<>();
            for (UserGalleryListFolder localFolder : allUserFolders) {
                allFoldersMap.put(localFolder.getId(), localFolder);
            }

            List<UserGalleryListItem> allUserFiles = userPortfolioFileRepository.query(new PortfolioItemUserIdSpecification(forUserId));
            Map<Integer, UserGalleryListItem> allFilesMap = new HashMap<>();
            for (UserGalleryListItem localFile : allUserFiles) {
                allFilesMap.put(localFile.getId(), localFile);
            }


            for (int i = 0; i < response.size(); i++) {
                PortfolioItem item = response.get(i);

                // A folder's entry is built from the server item. Its child count falls back to 0
                // when the server sends no children list.
                if (item.getType().equals(FOLDER)) {
                    UserGalleryListFolder userGalleryListFolder = new UserGalleryListFolder();
                    userGalleryListFolder.setId(item.getId());
                    userGalleryListFolder.setFolderName(item.getName());
                    userGalleryListFolder.setChildItemsAmount(item.getChildren() != null ? item.getChildren().size() : 0);
                    // Unlike convertPortfolioToFlatList, the item type here comes from the stored
                    // doer preference.
                    if (PreferenceUser.isDoer(context)) {
                        userGalleryListFolder.setItemType(2);
                    } else {
                        userGalleryListFolder.setItemType(4);
                    }
                    userGalleryListFolder.setParentId(item.getParentId());
                    // The cover gets BASE_URL only when the server sends an image. Image entries
                    // below always get the prefix.
                    if (item.getImage() != null)
                        userGalleryListFolder.setImagePath(UserApi.BASE_URL + item.getImage());
                    userGalleryListFolder.setUserId(item.getDoerInfoId());

                    // Removing the id from the map marks the folder as handled, so the deletion
                    // pass later keeps it.
                    if (allFoldersMap.containsKey(item.getId())) {
                        foldersForUpdate.put(new PortfolioFolderIdSpecification(item.getId(), item.getDoerInfoId()), userGalleryListFolder);
                        allFoldersMap.remove(item.getId());
                    } else {
                        foldersForCreation.add(userGalleryListFolder);
                    }

                    // A folder's children are matched against the same file map as root images, so
                    // nested images are also kept, updated or created. Only one level of children
                    // is read.
                    if (item.getChildren() != null) {
                        for (PortfolioItem children : item.getChildren()) {
                            UserGalleryListItem userGalleryListItem = new UserGalleryListItem();

                            userGalleryListItem.setId(children.getId());
                            userGalleryListItem.setItemType(0);
                            userGalleryListItem.setParentId(children.getParentId());
                            userGalleryListItem.setImagePath(UserApi.BASE_URL + children.getImage());
                            // The creation time is set only when the server sends createdAt.
                            // Otherwise the item keeps its default.
                            if (children.getCreatedAt() != null)
                                userGalleryListItem.setCreationTime(children.getCreatedAt().getTime());
                            userGalleryListItem.setUserId(children.getDoerInfoId());

                            if (allFilesMap.containsKey(children.getId())) {
                                imagesForUpdating.put(new PortfolioItemIdSpecification(children.getId(), children.getDoerInfoId()), userGalleryListItem);
                                allFilesMap.remove(children.getId());
                            } else {
                                imagesForCreation.add(userGalleryListItem);
                            }
                        }
                    }
                } else {
                    // A non-folder item becomes a root or parented image, matched against the file
                    // map the same way as folder children.
                    UserGalleryListItem userGalleryListItem = new UserGalleryListItem();

                    userGalleryListItem.setId(item.getId());
                    userGalleryListItem.setItemType(0);
                    userGalleryListItem.setParentId(item.getParentId());
                    userGalleryListItem.setImagePath(UserApi.BASE_URL + item.getImage());
                    userGalleryListItem.setUserId(item.getDoerInfoId());
                    if (item.getCreatedAt() != null)
                        userGalleryListItem.setCreationTime(item.getCreatedAt().getTime());

                    if (allFilesMap.containsKey(item.getId())) {
                        imagesForUpdating.put(new PortfolioItemIdSpecification(item.getId(), item.getDoerInfoId()), userGalleryListItem);
                        allFilesMap.remove(item.getId());
                    } else {
                        imagesForCreation.add(userGalleryListItem);
                    }
                }
            }

            // Each repository batch call runs only when its batch is non-empty. Updates and
            // creates run before any stale rows are removed.
            if (foldersForUpdate.size() > 0)
                userPortfolioFolderRepository.updateFolders(foldersForUpdate);
            if (foldersForCreation.size() > 0)
                userPortfolioFolderRepository.addFolder(foldersForCreation);


            if (imagesForUpdating.size() > 0)
                userPortfolioFileRepository.updateFile(imagesForUpdating);
            if (imagesForCreation.size() > 0)
                userPortfolioFileRepository.addFile(imagesForCreation);


            // folders exists in local DB but not in remote DB - so we need to delete them
            if (allFoldersMap.size() > 0) {
                // Local folders that the server did not return are each removed through
                // removeFolderSilently.
                Set<Integer> integers = allFoldersMap.keySet();
                for (Integer id : integers) {
                    userPortfolioFolderRepository.removeFolderSilently(allFoldersMap.get(id));
                }

            }

            // images exists in local DB but not in remote DB - so we need to delete them
            if (allFilesMap.size() > 0) {
                Set<Integer> integers = allFilesMap.keySet();
                for (Integer id : integers) {
                    UserGalleryListItem unhandled = allFilesMap.get(id);
                    // A stale file whose id equals its image path's hashCode is left in the
                    // database. Every other local-only file is removed, with a specification built
                    // from its id and forUserId.
                    if (unhandled.getId() != unhandled.getImagePath().hashCode()) {
                        userPortfolioFileRepository.removeFileSilently(allFilesMap.get(id),
                                new PortfolioItemIdSpecification(id, forUserId));
                    }
                }

            }

            // Both change notifications fire once, after every write and delete.
            userPortfolioFolderRepository.notifyAlbumChange();
            userPortfolioFileRepository.notifyPortfolioChange();
        }

    }


    /**
     * Receives the full-portfolio reply and merges it into the local database.
     */
    VolleyListener creteFolderListener = new VolleyListener<PortfolioDoerFull, ErrorValidationList>() {

        @Override
        public void onResponse(PortfolioDoerFull response) {
            syncLocalPortfolioData(response);

        }

        @Override
        public void onApiError(ErrorValidationList error) {

            // Only the first validation message is shown. An empty list, or a null message, shows
            // nothing.
            if (error != null && error.size() > 0 && error.get(0).getMessage() != null) {
                view().showInfoDialog("", error.get(0).getMessage());
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A 401 response ends the session. Any other error with a message shows it in a
            // dialog, and errors without a message are ignored.
            if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(view().getContext());
            } else if (error != null && error.getMessage() != null) {
                view().showInfoDialog("", error.getMessage());
            }
        }
    };

    /**
     * Handles the photo request sent by both removeImagesFromAlbum and addImagesToAlbum.
     */
    VolleyListener deletePhotos = new VolleyListener<String, ErrorValidationList>() {

        @Override
        public void onResponse(String response) {

            // Each queued item is removed locally using this user's own doer info id, and the view
            // refreshes its selection after every single removal.
            for (UserGalleryListItem userGalleryListItem : imagesPresenter) {
                userPortfolioFileRepository.removeFile(userGalleryListItem,
                        new PortfolioFolderIdSpecification(userGalleryListItem.getId(),
                                TrimApp.getInstance().getSelfUser().getDoerInfo().getId()));
                view().updateSelectedImages();
            }

            if (imagesPresenter != null) imagesPresenter.clear();
        }

        @Override
        public void onApiError(ErrorValidationList error) {
            // The queue is emptied before the message is shown, so a failed request leaves no
            // items waiting for a later reply.
            imagesPresenter.clear();
            if (error != null && error.size() > 0 && error.get(0).getMessage() != null) {
                view().showErrorMassage(error.get(0).getMessage());
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            imagesPresenter.clear();
            // A 401 ends the session. Any other transport error is passed to the view as its
            // message.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SessionUtils.sessionEnd(view().getContext());
            } else {
                view().showErrorMassage(error.getMessage());
            }

        }
    };
}
