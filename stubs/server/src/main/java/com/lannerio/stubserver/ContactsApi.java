package com.lannerio.stubserver;

/**
 * Contacts backups (cmsprovider contacts/post and contacts/all): each user's backups as the app sends them (the
 * contact list encrypted by the app, its count, the device), newest first, as ContactsHistoryEntity rows.
 */
final class ContactsApi {

    private ContactsApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.post("/cmsprovider/v2.0/contacts/post", true, call -> {
            String contacts = call.required("contacts");
            String count = call.string("count");
            int n = count == null ? 0 : (int) Double.parseDouble(count);
            if (n <= 0) throw new StubServer.ApiError(400, "there are no contacts to back up");
            store.addContactsBackup(call.user.id, contacts, n, call.string("deviceBrand"));
            return true;
        });
        server.post("/cmsprovider/v2.0/contacts/all", true, call -> store.contactsBackups(call.user.id));
    }
}
