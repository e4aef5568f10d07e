package com.brironix.ergedd.data.constant
