// Stand-in for Facebook's auth check: Facebook (graph.facebook.com) can't be reached here, so this accepts any authData that has an id and contacts nobody.
'use strict';

// Loaded by parse-server 9 through `auth.facebook.module` (absolute path, see server/start.sh).
// parse-server's Adapters/Auth/index.js copies validateAuthData / validateAppId from a plain
// exported object over its built-in Facebook adapter, so plain exports are enough here.
// validateAppId is only called when `auth.facebook.appIds` is configured (it is not).

function authError(message) {
  // global.Parse is set by parse-server when it loads; rejecting with a Parse.Error keeps the
  // same error code (101 OBJECT_NOT_FOUND) the real Facebook adapter uses for bad auth data.
  const Parse = global.Parse;
  if (Parse && Parse.Error) {
    return new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, message);
  }
  const error = new Error(message);
  error.code = 101;
  return error;
}

function validateAuthData(authData) {
  if (!authData || authData.id === undefined || authData.id === null || authData.id === '') {
    return Promise.reject(authError('Facebook auth is invalid for this user.'));
  }
  return Promise.resolve();
}

function validateAppId() {
  return Promise.resolve();
}

module.exports = {
  validateAuthData,
  validateAppId,
};
